// Stand-in for the Taurus framework's Event (not in this project): a named event carrying one parameter.
package com.taurus.core.events;

public class Event {
    private final String name;
    private final Object value;

    public Event(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public Object getParameter(String key) {
        return name.equals(key) ? value : null;
    }
}
