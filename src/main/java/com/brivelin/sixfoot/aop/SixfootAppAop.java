/*
 * Wraps calls matched on SixfootApp, times each one with the wall clock, and logs its short
 * signature and elapsed milliseconds under the tag SixfootAppAop.
 */
package com.brivelin.sixfoot.aop;

import android.util.Log;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class SixfootAppAop {
    @Around("call(* com.brivelin.sixfoot.SixfootApp.**(..))")
    public void logCost(ProceedingJoinPoint joinPoint) {
        String methodName = joinPoint.getSignature().toShortString();
        // The start time is read before proceed and the end time after the try, so the logged cost
        // covers the whole call.
        long start = System.currentTimeMillis();

        try {
            joinPoint.proceed();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        long end = System.currentTimeMillis();
        Log.i("SixfootAppAop", methodName + " cost " + (end - start));
    }
}
