// Stand-in for the Paper API: marks a method that gets the events of its parameter's type.
package org.bukkit.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EventHandler {
}
