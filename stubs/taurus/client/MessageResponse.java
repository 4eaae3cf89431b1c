// Stand-in for the Taurus client's MessageResponse (not in this project): the answer to a request.
package taurus.client;

public class MessageResponse {
    public int returnCode;
    public Message messageData;
}
