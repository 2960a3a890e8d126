/*
 * Empty class with no fields or methods.
 */
package com.dorletec.util;

public class BookModel {
}
