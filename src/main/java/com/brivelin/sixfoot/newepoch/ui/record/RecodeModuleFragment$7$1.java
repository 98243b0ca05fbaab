/*
 * Runnable that asks the enclosing listener's fragment to refresh its elapsed-time display.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

class RecodeModuleFragment$7$1
  implements Runnable
{
  final RecodeModuleFragment$7 owner;

  RecodeModuleFragment$7$1(RecodeModuleFragment$7 param7)
  {
    owner = param7;
  }

  @Override
  public void run()
  {
	  // This reaches the fragment through the enclosing object's fragment field, so it needs that
	  // owner to have been built with a fragment.
	  owner.fragment.updateElapsedTime();
  }
}
