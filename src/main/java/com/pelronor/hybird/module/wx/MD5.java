/*
 * Declares an empty class with no fields or methods.
 */
package com.pelronor.hybird.module.wx;

public class MD5  {
}
