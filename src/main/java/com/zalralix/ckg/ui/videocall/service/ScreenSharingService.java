/*
 * Declares a class that has no fields or methods.
 */
package com.zalralix.ckg.ui.videocall.service;

public class ScreenSharingService {
}
