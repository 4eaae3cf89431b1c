// Stand-in for the Taurus framework's IEventListener (not in this project).
package com.taurus.core.events;

public interface IEventListener {
    void handleEvent(Event event);
}
