/*
 * Declares an empty class with no fields or methods.
 */
package com.quadevo.common.bean;

public class SimpleUser {
}
