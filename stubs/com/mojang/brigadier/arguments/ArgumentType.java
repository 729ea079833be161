// Stand-in for Brigadier's ArgumentType.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    /** Parses the rest of the command line. */
    T parse(String rest);
}
