// Stand-in for the Taurus client's SocketCode (not in this project).
package taurus.client;

public enum SocketCode {
    Connect
}
