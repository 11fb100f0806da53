/*
 * Handles GATT events for one BleManager, reading and writing its shared fields and driving the
 * connection sequence. After a connection it discovers services, keeps only the first discovery,
 * and picks the write, notify, DFU, firmware and hardware characteristics by UUID. A successful
 * notify-descriptor write requests the battery level. The unrequested battery reply starts the
 * firmware read, whose reply starts the serial read, and the serial reply triggers either local
 * whitelist verification or an online check. Notification packets are dispatched by command byte 0
 * and a status byte, and measurement packets are decoded by sensor mode and passed to the
 * communicator. Disconnects are routed by the manager's disconnect reason into a DFU restart, a
 * plain close, or a bounded reconnect.
 */
package com.mimeren.qmjkcloud.manager;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.keys.BleState;
import com.mimeren.qmjkcloud.keys.UserPrefs;

import java.util.UUID;

class BleGattCallback
  extends BluetoothGattCallback
{
  /**
   * Shared with DfuStartTask, which reaches the listener through this field.
   */
  final BleManager manager;

  BleGattCallback(BleManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
  {
    UUID uuid = characteristic.getUuid();
    StringBuffer buffer = new StringBuffer();
    byte[] value = characteristic.getValue();
    // Packets need at least three bytes because byte 2 is read as the status in most branches;
    // shorter ones are logged and dropped.
    if ((value == null) || (value.length < 3))
    {
      AppLog.log("illegal!!!");
      super.onCharacteristicChanged(gatt, characteristic);
      return;
    }
    for (int i = 0; i < value.length; i++)
      buffer.append(String.format("0x%02X ", Byte.valueOf(value[i])));
    if (uuid.equals(this.manager.notifyCharacteristic.getUuid()))
    {
      switch (value[0])
      {
      // Byte 0 selects the command. For the serial reply, byte 2 values 1 and 2 are error statuses
      // and any other value means the packet carries the serial.
      case DeviceProtocolParser.CMD_READ_SN:
        switch (value[2])
        {
        case 1:
          AppLog.log("S/N码为空");
          MonitorManager.getInstance(this.manager.context).getUserAuth().setAuthorized(false);
          UserPrefs.getInstance().setLegal(false);
          this.manager.stateListener.onSnInvalid();
          break;
        case 2:
          AppLog.log("S/N码读取失败");
          MonitorManager.getInstance(this.manager.context).getUserAuth().setAuthorized(false);
          UserPrefs.getInstance().setLegal(false);
          this.manager.stateListener.onSnInvalid();
          break;
        default:
          if (value.length < 5)
          {
            AppLog.log("illegal!!!");
            break;
          }
          // Only the first serial reply is processed while idRead is set; this early return also
          // skips the super call.
          if (this.manager.idRead)
            return;
          this.manager.idRead = true;
          AppLog.log("S/N码读取成功");
          // Bytes 2 through length-4 become two-digit hex strings, so an 18-byte packet yields 13
          // parts from bytes 2 to 14. Any other length leaves sn empty, but it is still stored and
          // reported below.
          String[] parts = new String[value.length - 5];
          for (int i = 0; i < value.length; i++)
            if ((i > 1) && (i < value.length - 3))
              parts[i - 2] = String.format("%02X", Byte.valueOf(value[i]));
          String sn = "";
          if (parts.length == 13)
          {
            int length = parts.length;
            // Parts 2 and 3 are taken as decimal, 8 to 12 as raw hex, the others are converted
            for (int i = 0; i < length; i++)
            {
              if ((i != 2) && (i != 3))
              {
                if ((i != 8) && (i != 9) && (i != 10) && (i != 11) && (i != 12))
                  sn = sn + this.manager.hexToUtf8(parts[i]);
                else
                  sn = sn + parts[i];
              }
              else
                sn = sn + Integer.parseInt(parts[i]);
              // A space follows parts 3, 5, 7, 8, 9 and 10, so the text forms seven groups. Parts
              // 2 and 3 lose their leading zeros: byte 0x05 gives "05", which becomes 5.
              if ((i == 3) || (i == 5) || (i == 7) || (i == 8) || (i == 9) || (i == 10))
                sn = sn + " ";
            }
          }
          this.manager.deviceSerial = sn;
          this.manager.stateListener.onSnRead(sn);
          // A whitelisted address is accepted locally and becomes the auto-connect target.
          // Otherwise the device is marked not legal until SnResponseListener handles the online
          // check.
          if (!this.manager.isAddressInWhitelist(this.manager.bindedAddress))
          {
            AppLog.log("网络验证");
            UserPrefs.getInstance().setLegal(false);
            this.manager.verifySnOnline(sn);
          }
          else
          {
            AppLog.log("本地验证");
            UserPrefs.getInstance().setBleAutoconnectAddress(this.manager.bindedAddress);
            UserPrefs.getInstance().setLegal(true);
            if (this.manager.stateListener != null)
              this.manager.stateListener.onConnectionStatus(2);
            this.manager.stateListener.onVerified(this.manager.deviceMode);
          }
          // Clearing both counters gives later disconnects and descriptor failures a fresh budget
          // of three retries.
          this.manager.readFailCount = 0;
          this.manager.descriptorFailCount = 0;
          break;
        }
        break;
      case DeviceProtocolParser.CMD_DISCONNECT:
        switch (value[2])
        {
        default:
          AppLog.log("断开设备成功");
          break;
        }
        break;
      case DeviceProtocolParser.CMD_REBOOT:
        switch (value[2])
        {
        case 1:
          AppLog.log("重启设备失败");
          break;
        default:
          AppLog.log("重启设备成功");
          break;
        }
        break;
      case DeviceProtocolParser.CMD_FINGER_STATUS:
        // Byte 1 value 1 marks a status message keyed by byte 2; any other value marks a data
        // packet parsed according to sensorMode.
        switch (value[1])
        {
        case 1:
          switch (value[2])
          {
          case 1:
            this.manager.stateListener.onMeasureState(2);
            break;
          case 2:
            AppLog.log("电量低，无法测量");
            this.manager.stateListener.onMeasureStopped(4);
            break;
          case 3:
            AppLog.log("测满8000点，停止测量");
            this.manager.stateListener.onMeasureStopped(5);
            break;
          default:
            break;
          }
          break;
        default:
          this.manager.stateListener.onMeasureState(1);
          switch (this.manager.sensorMode)
          {
          case 1:
            // Mode 1 expects 20 bytes. Offsets 2, 8 and 14 each start six bytes holding two
            // three-byte readings, with the second reading at offset i+3.
            if (value.length == 20)
            {
              for (int i = 2; i < 20; i++)
                if ((i - 2) % 6 == 0)
                {
                  // Bit 5 of the leading byte marks a negative value
                  int first;
                  if ((value[i] & 0x3F) > 31)
                  {
                    first = -this.manager.parseThreeByteValue(value, true, true, i);
                  }
                  else
                  {
                    first = this.manager.parseThreeByteValue(value, false, true, i);
                  }
                  int second;
                  if ((value[(i + 3)] & 0x3F) > 31)
                  {
                    second = -this.manager.parseThreeByteValue(value, true, false, i);
                  }
                  else
                  {
                    second = this.manager.parseThreeByteValue(value, false, false, i);
                  }
                  // Each reading is divided by 32 with integer division, which truncates toward
                  // zero: 100 gives 3 and -100 gives -3.
                  this.manager.communicator.reportVoltagePair(first / 32, second / 32);
                }
              break;
            }
            AppLog.log("illegal!!!");
            break;
          case 2:
            // Mode 2 expects 18 bytes. Offsets 2 and 10 each start eight bytes, read as two
            // big-endian 32-bit values.
            if (value.length == 18)
            {
              for (int i = 2; i < 18; i++)
                if ((i - 2) % 8 == 0)
                {
                  int byte0 = value[i] & 0xFF;
                  int byte1 = value[(i + 1)] & 0xFF;
                  int byte2 = value[(i + 2)] & 0xFF;
                  int byte3 = value[(i + 3)] & 0xFF;
                  int byte4 = value[(i + 4)] & 0xFF;
                  int byte5 = value[(i + 5)] & 0xFF;
                  int byte6 = value[(i + 6)] & 0xFF;
                  int byte7 = value[(i + 7)] & 0xFF;
                  // Example: bytes 00 00 01 02 give 258. A leading byte of 0x80 or more makes the
                  // int negative.
                  this.manager.communicator.reportMeasurement(byte0 << 24 | byte1 << 16 | byte2 << 8 | byte3, byte4 << 24 | byte5 << 16 | byte6 << 8 | byte7);
                }
              break;
            }
            AppLog.log("illegal!!!");
            break;
          default:
            break;
          }
          break;
        }
        break;
      case DeviceProtocolParser.CMD_BATTERY_LEVEL:
        switch (value[2])
        {
        // Status 1 is reported as level -100 and clears the request flag without changing the
        // stored level.
        case 1:
          this.manager.stateListener.onBatteryLevel(-100);
          this.manager.batteryRequested = false;
          break;
        default:
          if (value.length < 5)
          {
            AppLog.log("illegal!!!");
            break;
          }
          int level = value[4] & 0xFF;
          this.manager.batteryLevel = level;
          // Bytes 2 and 3 form a big-endian status word; for example, 0x02 and 0x10 give 528.
          this.manager.notifyStatus = (value[2] & 0xFF) << 8 | value[3] & 0xFF;
          AppLog.log("设备电量 " + (value[2] & 0xFF) + " " + (value[3] & 0xFF) + " " + level);
          this.manager.batteryRead = true;
          this.manager.stateListener.onBatteryLevel(level);
          // When batteryRequested is false, the reply continues the sequence by reading the
          // firmware version. If readBatteryTimedOut is set, the method instead returns before
          // clearing the flag or calling super.
          if (!this.manager.batteryRequested)
          {
            if (this.manager.readBatteryTimedOut)
            {
              AppLog.log("因readBattary超时，停止启动readFirmwareVersion");
              return;
            }
            this.manager.readFirmwareVersion();
          }
          this.manager.batteryRequested = false;
          break;
        }
        break;
      default:
        break;
      }
    }
    else if (uuid.equals(this.manager.writeCharacteristic.getUuid()))
    {
      // Replies on the write characteristic report the outcome of a serial write in byte 2; any
      // value other than 1 to 3 counts as success.
      switch (value[2])
      {
      case 1:
        AppLog.log("S/N码不符合规范");
        break;
      case 2:
        AppLog.log("S/N码写入失败，已存在S/N码");
        break;
      case 3:
        AppLog.log("S/N码写入失败");
        break;
      default:
        AppLog.log("S/N码写入成功");
        break;
      }
    }
    else if (uuid.equals(this.manager.dfuCharacteristic.getUuid()))
    {
      // Only command 32 is handled on the DFU characteristic. Status 4 means the device is ready
      // for DFU, while statuses 0 and 2 report failure codes 2 and 1.
      switch (value[0])
      {
      case 32:
        switch (value[2])
        {
        case 0:
          AppLog.log("电量低无法进入DFU");
          this.manager.stateListener.onDfuFailed(2);
          break;
        case 1:
          AppLog.log("dfu开始重启");
          break;
        case 2:
          AppLog.log("dfu不支持");
          this.manager.stateListener.onDfuFailed(1);
          break;
        case 4:
          this.manager.stateListener.onDfuReady();
          break;
        default:
          break;
        }
        break;
      default:
        break;
      }
    }
    super.onCharacteristicChanged(gatt, characteristic);
  }

  @Override
  public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
  {
    UUID uuid = characteristic.getUuid();
    if ((status == BluetoothGatt.GATT_SUCCESS) && (uuid.equals(BleManager.FIRMWARE_REVISION_UUID)))
    {
      // The bytes are decoded with the platform default charset.
      String firmware = new String(characteristic.getValue());
      this.manager.firmwareVersion = firmware;
      AppLog.log("固件版本" + firmware);
      this.manager.firmwareVersionRead = true;
      // The firmware reply advances to reading the serial only when the device is not bonded, not
      // ready and not already reading. A timeout here returns early and skips onFirmwareVersion.
      if ((!this.manager.bonded) && (!this.manager.ready) && (!this.manager.reading))
      {
        if (this.manager.readFirmwareTimedOut)
        {
          AppLog.log("因readBattary超时，停止启动readFirmwareVersion");
          return;
        }
        this.manager.readId();
      }
      this.manager.stateListener.onFirmwareVersion(firmware);
    }
    else if ((status == BluetoothGatt.GATT_SUCCESS) && (uuid.equals(BleManager.HARDWARE_REVISION_UUID)))
    {
      String hardware = new String(characteristic.getValue());
      this.manager.hardwareVersion = hardware;
      AppLog.log("硬件版本" + hardware);
      // A hardware reply always leads to a firmware read, so the two are read in that order.
      this.manager.readFirmwareVersion();
    }
    super.onCharacteristicRead(gatt, characteristic, status);
  }

  @Override
  public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
  {
    super.onCharacteristicWrite(gatt, characteristic, status);
    AppLog.log("onCharacteristicWrite");
  }

  @Override
  public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
  {
    if (newState == BluetoothProfile.STATE_CONNECTED)
    {
      AppLog.log("BluetoothProfile.STATE_CONNECTED---status:" + status);
      this.manager.connectedDevice = gatt.getDevice();
      this.manager.bindedAddress = this.manager.connectedDevice.getAddress();
      // If the connect attempt already timed out, the device and address are still recorded, but
      // onConnected, service discovery and the CONNECT_SUCCESS state are skipped.
      if (this.manager.connectTimedOut)
      {
        AppLog.log("因exeConnect超时，停止启动onServicesDiscovered");
        return;
      }
      if (this.manager.stateListener != null)
        this.manager.stateListener.onConnected();
      if (this.manager.gatt != null)
      {
        AppLog.log("发现服务" + this.manager.gatt.getDevice().getAddress());
        if (this.manager.stateListener != null)
          this.manager.stateListener.onDiscoveringServices();
        this.manager.gatt.discoverServices();
        this.manager.startDelayedTask(5, 20);
      }
      this.manager.connectionState = BleState.CONNECT_SUCCESS;
    }
    else if (newState == BluetoothProfile.STATE_DISCONNECTED)
    {
      AppLog.log("BluetoothProfile.STATE_DISCONNECTED---status:" + status);
      // Statuses 0, 19 and 22 keep the reason set before the disconnect. Any other status forces
      // reason 3, which falls into the abnormal branch below.
      switch (status)
      {
      case BluetoothGatt.GATT_SUCCESS:
      case 19:
      case 22:
        break;
      default:
        this.manager.disconnectReason = 3;
        break;
      }
      this.manager.refreshGattCache();
      switch (this.manager.disconnectReason)
      {
      // Reason 1 marks a DFU disconnect. The reason becomes 4 so the next disconnect is absorbed,
      // and DfuStartTask fires one second later.
      case 1:
        AppLog.log("正常断开：原因dfu升级");
        this.manager.disconnectReason = 4;
        this.manager.handler.postDelayed(new DfuStartTask(this), 1000L);
        break;
      case 2:
        AppLog.log("正常断开：原因执行disconnect");
        this.manager.disconnectReason = 2;
        this.manager.closeGatt();
        if (this.manager.stateListener != null)
          this.manager.stateListener.onConnectionStatus(0);
        break;
      // Reason 4 is the follow-up disconnect after DFU and only resets the reason to 2.
      case 4:
        this.manager.disconnectReason = 2;
        break;
      // Abnormal disconnects reconnect up to three times: readFailCount values 1, 2 and 3
      // reconnect. The fourth without a successful serial read in between reports onConnectFailed
      // and resets the count.
      default:
        AppLog.log("异常断开：原因不明，执行close");
        this.manager.dfuMode = false;
        this.manager.targetAddress = "";
        this.manager.disconnectReason = 2;
        this.manager.closeGatt();
        this.manager.readFailCount++;
        if (this.manager.readFailCount > 3)
        {
          this.manager.readFailCount = 0;
          if (this.manager.stateListener != null)
            this.manager.stateListener.onConnectFailed(status);
          break;
        }
        AppLog.log("失败重连ing");
        if (this.manager.stateListener != null)
          this.manager.stateListener.onReconnecting(status);
        this.manager.connect(this.manager.deviceId);
        break;
      }
      this.manager.connectionState = BleState.DISCONNECT;
      this.manager.connectedDevice = null;
    }
    else if (newState == BluetoothProfile.STATE_DISCONNECTING)
    {
      AppLog.log("BluetoothProfile.STATE_DISCONNECTING");
    }
    else if (newState == BluetoothProfile.STATE_CONNECTING)
    {
      AppLog.log("BluetoothProfile.STATE_CONNECTING");
    }
    super.onConnectionStateChange(gatt, status, newState);
  }

  @Override
  public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
  {
    super.onDescriptorRead(gatt, descriptor, status);
    AppLog.log("onDescriptorRead---status:" + status);
  }

  @Override
  public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
  {
    super.onDescriptorWrite(gatt, descriptor, status);
    AppLog.log("onDescriptorWrite---status:" + status);
    // descriptorsWritten is set on every callback, whether the write failed or not.
    this.manager.descriptorsWritten = true;
    switch (status)
    {
    case BluetoothGatt.GATT_SUCCESS:
      // The notify descriptor is checked first, and a match requests the battery level, which
      // starts the read sequence. A match on the DFU descriptor starts DFU instead.
      if (this.manager.notifyCharacteristic.getDescriptors().contains(descriptor))
      {
        AppLog.log("mREADcharac使能成功");
        this.manager.requestBatteryLevel();
        break;
      }
      if (this.manager.dfuCharacteristic.getDescriptors().contains(descriptor))
      {
        AppLog.log("mDFUcharac使能成功");
        this.manager.startDfu();
      }
      break;
    // Failures re-enable the read notification up to three times, and the fourth failure reports
    // onConnectFailed and resets the count. The read notification is re-enabled even when the
    // failed write was the DFU descriptor.
    default:
      this.manager.descriptorFailCount++;
      if (this.manager.descriptorFailCount > 3)
      {
        this.manager.descriptorFailCount = 0;
        if (this.manager.stateListener != null)
          this.manager.stateListener.onConnectFailed(status);
        break;
      }
      if (this.manager.stateListener != null)
        this.manager.stateListener.onNotificationRetry();
      AppLog.log("失败重使能");
      this.manager.enableReadNotification();
      break;
    }
  }

  @Override
  public void onMtuChanged(BluetoothGatt gatt, int mtu, int status)
  {
    super.onMtuChanged(gatt, mtu, status);
  }

  @Override
  public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status)
  {
    super.onReadRemoteRssi(gatt, rssi, status);
  }

  @Override
  public void onReliableWriteCompleted(BluetoothGatt gatt, int status)
  {
    super.onReliableWriteCompleted(gatt, status);
  }

  @Override
  public void onServicesDiscovered(BluetoothGatt gatt, int status)
  {
    // A discovery that arrives after its timeout is ignored, and servicesDiscovered lets only the
    // first result count. Both early returns also skip the super call.
    if (this.manager.discoverServicesTimedOut)
    {
      AppLog.log("因discoverServices超时，停止启动readbattary");
      return;
    }
    if (this.manager.servicesDiscovered)
      return;
    this.manager.servicesDiscovered = true;
    if (this.manager.stateListener != null)
      this.manager.stateListener.onServicesFound();
    AppLog.log("onServicesDiscovered");
    if (this.manager.gatt != null)
    {
      this.manager.gattServices = this.manager.gatt.getServices();
      for (BluetoothGattService service : this.manager.gattServices)
      {
        AppLog.log("设备服务\ue62cuuid service uuid:  " + service.getUuid());
        for (BluetoothGattCharacteristic gattCharacteristic : service.getCharacteristics())
        {
          AppLog.log("设备特征\ue62cuuid bgcs:  " + gattCharacteristic.getUuid());
          // Write and notify characteristics are matched by substring, the rest by exact UUID. The
          // first matching test wins, and a match in a later service replaces an earlier pick.
          if (gattCharacteristic.getUuid().toString().contains(BleManager.WRITE_CHARACTERISTIC_CODE))
            this.manager.writeCharacteristic = gattCharacteristic;
          else if (gattCharacteristic.getUuid().toString().contains(BleManager.NOTIFY_CHARACTERISTIC_CODE))
            this.manager.notifyCharacteristic = gattCharacteristic;
          else if (gattCharacteristic.getUuid().toString().equals(BleManager.DFU_CHARACTERISTIC_UUID.toString()))
            this.manager.dfuCharacteristic = gattCharacteristic;
          else if (gattCharacteristic.getUuid().toString().equals(BleManager.FIRMWARE_REVISION_UUID.toString()))
            this.manager.firmwareCharacteristic = gattCharacteristic;
          else if (gattCharacteristic.getUuid().toString().equals(BleManager.HARDWARE_REVISION_UUID.toString()))
            this.manager.hardwareCharacteristic = gattCharacteristic;
        }
      }
      // dfuMode takes priority: the DFU stage moves to 4 and the DFU target is cleared. Otherwise
      // the normal flow starts when no DFU device is expected; when one is expected, the device
      // name must contain "ota" for the flow to start.
      if (this.manager.dfuMode)
      {
        AppLog.log("已发现服务，进入dfu后续工作");
        this.manager.dfuStage = 4;
        this.manager.dfuMode = false;
        this.manager.targetAddress = "";
        this.manager.retryCount = 0;
        this.manager.stateListener.onDfuServicesReady();
      }
      else if (!this.manager.expectDfuDevice)
      {
        AppLog.log("已发现服务，进入正常模式连接后续工作");
        this.manager.startNormalFlow();
      }
      else if ((gatt.getDevice().getName() != null) && (gatt.getDevice().getName().contains("ota")))
      {
        AppLog.log("已发现服务，进入DFU模式连接后续工作");
        this.manager.startNormalFlow();
      }
      else
      {
        AppLog.log("已发现服务，无任何操作");
      }
    }
    super.onServicesDiscovered(gatt, status);
  }
}
