/*
 * Runs after a DFU disconnect to notify the manager's listener through onDfuRestart.
 */
package com.mimeren.qmjkcloud.manager;

class DfuStartTask
  implements Runnable
{
  final BleGattCallback callback;

  DfuStartTask(BleGattCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public void run()
  {
    this.callback.manager.stateListener.onDfuRestart();
  }
}
