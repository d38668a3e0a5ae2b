/*
 * Declares an empty class that holds no state or behavior.
 */
package com.quavador.lite;

public class Placeholder {
}
