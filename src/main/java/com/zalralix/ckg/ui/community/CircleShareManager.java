/*
 * Declares an empty public class that has no fields or methods.
 */
package com.zalralix.ckg.ui.community;

public class CircleShareManager {
}
