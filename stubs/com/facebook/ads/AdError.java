/*
 * Stand-in for Audience Network's AdError: what its listeners are handed on a failed load.
 */
package com.facebook.ads;

public class AdError {
}
