/*
 * Works through a list in order and hands each item to a worker on IO coroutines. slideWindow
 * starts up to the requested number of chains. Each chain takes the next index and launches the
 * worker's check. A true result moves that chain on to the next unclaimed item. A false result
 * cancels the shared scope, which stops every chain and blocks all later launches.
 */
package com.bradedex.base

import com.bradedex.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.min

internal class SlidingWindowManager<X>(private val mWorker : SlidingWindowWorker<X>, private val mListOfItems : ArrayList<X>) {

    private val scope:CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var index:Int = 0

    interface SlidingWindowWorker<X> {
        suspend fun shouldSlideItem(item: X) :Boolean
    }

    suspend fun slideWindow(items:Int){
        withContext(Dispatchers.Main.immediate){
            // The count is capped at the items still unclaimed. For example, items 5, size 8 and
            // index 6 start only 2 chains. A zero or negative count starts none.
            val itemsToSlide = min(items, mListOfItems.size - index)
            log("items to be slided as input and in the list- $items and ${mListOfItems.size}")
            log("index of the slidewindow - $index")
            log("no of Items to be slided- $itemsToSlide")
            repeat(itemsToSlide) {
                startSlideLoop()
            }
        }
    }

    private suspend fun startSlideLoop()
    {
        // Reading and incrementing index on the main dispatcher means chains finishing on IO
        // threads never claim the same item.
        withContext(Dispatchers.Main.immediate){
            if(index<mListOfItems.size)
            {
                val item = mListOfItems[index++]
                scope.launch{
                    if(mWorker.shouldSlideItem(item))
                    {
                        log("slideWindow")
                        startSlideLoop()
                    }
                    else
                    {
                        log("stopSliding")
                        // This cancels the whole scope, not just this chain, so other in-flight
                        // checks stop and later slideWindow calls launch nothing.
                        stopSlidingWindow()
                    }
                }
            }
            else{
                // The chain ends here without any callback.
                Logger.log(tag,"No items left to process, waiting for the Auction logic to complete")
            }
        }
    }

    fun cancelSliding()
    {
        log("Cancelling slidingWindow flow")
        scope.cancel()
    }

    private fun stopSlidingWindow(){
        cancelSliding()
    }

    private fun log(message: String){
        Logger.log(tag,message)
    }

    private val tag:String
     get() = TAG

    companion object{
        private const val TAG = "SlidingWindowManager"
    }
}
