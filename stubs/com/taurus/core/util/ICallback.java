// Stand-in for the Taurus framework's ICallback (not in this project).
package com.taurus.core.util;

public interface ICallback<T> {
    void action(T t);
}
