/*
 * Declares an empty event class with no fields, methods or declared superclass.
 */
package com.torretix.main.bus;

public class LocalChangeEvent {

}
