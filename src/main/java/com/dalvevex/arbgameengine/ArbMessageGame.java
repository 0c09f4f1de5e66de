/*
 * Declares an empty public class with no fields or methods.
 */
package com.dalvevex.arbgameengine;

public class ArbMessageGame {
}
