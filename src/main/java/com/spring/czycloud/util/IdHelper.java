/*
 * Declares an empty utility class with no fields or methods.
 */
package com.spring.czycloud.util;

public class IdHelper {

}
