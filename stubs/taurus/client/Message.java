// Stand-in for the Taurus client's Message (not in this project): a command and its parameters.
package taurus.client;

import com.taurus.core.entity.ITObject;

public class Message {
    public String command;
    public ITObject param;
}
