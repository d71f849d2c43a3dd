package com.dodola.rocoo;

/**
 * Stand-in for RocooFix's Hack class: the hot-fix library's marker that constructors reference.
 * There is no patching on the JVM, so it is an empty class.
 */
public class Hack {
}
