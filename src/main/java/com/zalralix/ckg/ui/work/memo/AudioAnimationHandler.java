/*
 * Swaps the image in an ImageView to one of three voice frames based on the message code: 0, 1 and
 * 2 pick the first, second and third frame, and any other code shows the third. Sending these
 * codes to the handler in turn animates the image.
 */
package com.zalralix.ckg.ui.work.memo;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zalralix.mylibrary.R;

public class AudioAnimationHandler extends Handler {

       ImageView imageView;
       boolean isleft=false;
       public AudioAnimationHandler(ImageView img){
             imageView=img;
             // True only when the view's scale type is FIT_START; it is read once, when the
             // handler is built.
             isleft= img.getScaleType()== ImageView.ScaleType.FIT_START;
       }
       @Override
       public void handleMessage(Message msg) {
           super.handleMessage(msg);
           switch (msg.what) {
              case 0:
                   imageView.setImageResource(R.drawable.cheat_voice_one);
                   break;
              case 1:
                   imageView.setImageResource(R.drawable.cheat_voice_two);
                  break;
              case 2:
                  imageView.setImageResource(R.drawable.cheat_voice_three);
                 break;
              default:
                 imageView.setImageResource(R.drawable.cheat_voice_three);
               break;
       }
     }
    }
