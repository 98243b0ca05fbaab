/*
 * Turns comma-separated rational strings into decimals: each num/den part counts 1/60 as much as
 * the one before it. It also turns a rational altitude into its numerator divided by 1000.
 */
package com.brivelin.sixfootPro.utils

import kotlin.math.pow

class ImageHelper{
    companion object {
       fun convert2Decimal(string:String):Double {
           val splits =  string.split(",")
           var decimal = 0.0;
           splits.forEachIndexed { index, s ->
               val ss = s.split("/")
               // Part i is divided by 60^i, so "30/1,15/1,36/1" gives 30 + 0.25 + 0.01 = 30.26.
               decimal+=(ss[0].toDouble() / ss[1].toDouble())/(60.0.pow(index.toDouble()))
           }
           return  decimal;
       }

        fun convert2Altitude(string:String):Double {
            return  if (string.contains("/")){
                val splits =  string.split("/")
                // Only the numerator is used, so "1500/1" gives 1.5.
                if (splits.isNotEmpty()){ splits[0].toDouble() / 1000}
                else 0.0
            } else 0.0
        }
    }
}
