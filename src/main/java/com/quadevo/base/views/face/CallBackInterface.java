/*
 * Single-method callback that passes one string to its implementer.
 */
package com.quadevo.base.views.face;

public interface CallBackInterface {
    void answerQues(String s);
}
