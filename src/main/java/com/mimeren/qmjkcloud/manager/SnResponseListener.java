/*
 * Handles the online serial check started after a serial read from a non-whitelisted address,
 * setting the legal and authorized flags and notifying the manager's listener. A recognized serial
 * adds the bound address to the stored address list, makes it the auto-connect target, and may
 * report activation to the server. An unrecognized serial marks the device invalid, and a failed
 * request closes GATT.
 */
package com.mimeren.qmjkcloud.manager;

import android.text.TextUtils;

import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.keys.UserPrefs;
import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;
import com.mimeren.qmjkcloud.net.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

class SnResponseListener
  implements OnResponseNetworkListener
{
  final BleManager manager;

  SnResponseListener(BleManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onNetworkResponse(int code, Object response)
  {
    switch (code)
    {
    // Code 1 carries a JSON body, and the presence of a "result" key means the serial is
    // recognized.
    case 1:
      try
      {
        JSONObject result = new JSONObject(response.toString());
        if (result.has("result"))
        {
          AppLog.log("合法SN码");
          String addresses = UserPrefs.getInstance().getBleAddress();
          if (!this.manager.isAddressInWhitelist(addresses))
          {
            // Addresses are kept as one comma-separated string, so "A" becomes "A,B". The append
            // is skipped when the stored list already passes isAddressInWhitelist.
            if (TextUtils.isEmpty(addresses))
              UserPrefs.getInstance().setBleAddress(this.manager.bindedAddress);
            else
              UserPrefs.getInstance().setBleAddress(addresses + "," + this.manager.bindedAddress);
          }
          UserPrefs.getInstance().setBleAutoconnectAddress(this.manager.bindedAddress);
          UserPrefs.getInstance().setLegal(true);
          MonitorManager.getInstance(this.manager.context).getUserAuth().setAuthorized(true);
          if (this.manager.stateListener != null)
          {
            this.manager.stateListener.onConnectionStatus(2);
            this.manager.stateListener.onVerified(this.manager.deviceMode);
          }
          // An activeMode of 0 triggers an updateActive.do post with the record id, and the reply
          // is ignored. A missing key throws JSONException, which is caught below after the
          // listener has already been notified.
          if (result.getJSONObject("result").getInt("activeMode") == 0)
          {
            JSONObject request = new JSONObject();
            try
            {
              request.put("id", result.getJSONObject("result").getInt("id"));
            }
            catch (JSONException e)
            {
              e.printStackTrace();
            }
            HttpUtil.postToHardware(this.manager.context, request, "updateActive.do", new EmptyResponseListener(this));
          }
          break;
        }
        AppLog.log("未识别的SN码");
        UserPrefs.getInstance().setLegal(false);
        MonitorManager.getInstance(this.manager.context).getUserAuth().setAuthorized(false);
        if (this.manager.stateListener != null)
          this.manager.stateListener.onSnInvalid();
        break;
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        break;
      }
    // Code 2 closes GATT and reports connect failure code 10001.
    case 2:
      this.manager.closeGatt();
      if (this.manager.stateListener != null)
        this.manager.stateListener.onConnectFailed(10001);
      break;
    default:
      break;
    }
  }
}
