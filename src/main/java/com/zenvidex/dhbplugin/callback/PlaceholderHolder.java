/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.zenvidex.dhbplugin.callback;

public class PlaceholderHolder {
}
