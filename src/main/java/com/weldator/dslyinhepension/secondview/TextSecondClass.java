/*
 * Declares an empty public class with no fields or methods.
 */
package com.weldator.dslyinhepension.secondview;

public class TextSecondClass {
}
