/*
 * Link movement method that keeps working when a tapped link has no activity to open it. When the
 * default handling throws ActivityNotFoundException, it finds the URL span under the tap and, if a
 * format is set, shows the formatted URL in a toast. One shared instance and one format are kept
 * in static fields.
 */
package com.mivorio.dev648448.app666238;

import android.content.ActivityNotFoundException;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

final class SafeLinkMovementMethod extends LinkMovementMethod {
  private static SafeLinkMovementMethod instance = null;
  private static String format;
  
  /**
   * Detect and safely handle bad urls inside TextViews.
   */
  public static SafeLinkMovementMethod getInstance() {
    if (instance == null) {
      instance = new SafeLinkMovementMethod();
    } else {
      // Each call after the first clears the format, so withFormat must follow getInstance to take
      // effect.
      format = null;
    }
    return instance;
  }
  
  public static SafeLinkMovementMethod withFormat(final String format1) {
    format = format1;
    // Returns the shared instance, which is null until getInstance has been called.
    return instance;
  }

  @Override
  public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
    try {
      return super.onTouchEvent(widget, buffer, event);
    } catch (ActivityNotFoundException e) {
      if (event.getAction() == MotionEvent.ACTION_UP) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Maps the touch into layout coordinates by removing the padding and adding the scroll,
        // then finds the line and the character offset under it.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
        if (link.length != 0) {
          String url = link[0].getURL();
          if (format != null && url != null) {
            // The URL is passed as the single format argument, so the format should contain one
            // %s.
            url = String.format(format, url);
            Toast.makeText(widget.getContext(), url, Toast.LENGTH_SHORT).show();
          }
        }
      }
    }
    // Reached only after a failed launch; the touch is still reported as handled.
    return true;
  }
}
