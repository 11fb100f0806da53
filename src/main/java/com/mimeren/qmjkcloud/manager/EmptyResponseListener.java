/*
 * Accepts a network response and ignores it; used where the reply to the activation post is not
 * needed.
 */
package com.mimeren.qmjkcloud.manager;

import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;

class EmptyResponseListener
  implements OnResponseNetworkListener
{
  final SnResponseListener listener;

  EmptyResponseListener(SnResponseListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void onNetworkResponse(int code, Object response)
  {
  }
}
