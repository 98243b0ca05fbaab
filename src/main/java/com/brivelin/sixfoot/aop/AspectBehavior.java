/*
 * Times each execution of a method annotated with BehaviorTrace and logs the annotation's feature
 * text, the class and method name, and the cost in milliseconds. The pointcut method only names
 * the match. traceExecution is the around advice that runs the method through proceed and returns
 * its result unchanged.
 */
package com.brivelin.sixfoot.aop;

import android.util.Log;

import com.brivelin.sixfoot.annotations.BehaviorTrace;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

import java.lang.reflect.Method;

/**
 * 拦截有BehaviorTrace 注解的方法
 */
@Aspect
public class AspectBehavior {

    /**
     * Matches the execution of any annotated method, whatever its visibility, return type, name or
     * parameters.
     */
    @Pointcut("execution(@com.brivelin.sixfoot.annotations.BehaviorTrace * *(..))")
    public void methodAnnotatedWithBehaviorTrace()
    {
    }
    /**  execution(@注解 访问权限 返回值 方法名(参数))  */
    // 在连接点进行方法替换
    @Around("methodAnnotatedWithBehaviorTrace()")
    public Object traceExecution(ProceedingJoinPoint joinPoint) throws Throwable {
        Object result = null;
        // Any Throwable, including one thrown by the traced method, is printed and rethrown to the
        // caller.
        try {
            // 获取方法签名
            MethodSignature signature = (MethodSignature) joinPoint.getSignature();
            // 获取方法
            Method method = signature.getMethod();
            // 获取方法注解
            BehaviorTrace behaviorTrace = method.getAnnotation(BehaviorTrace.class);
            // Only proceed lies between the two clock reads, so the signature and annotation
            // lookups are not counted. A call that takes 120 ms logs a cost of 120.
            long startTime = System.currentTimeMillis();
            // 执行原有方法
            result = joinPoint.proceed();
            long endTime = System.currentTimeMillis();
            // 获取方法执行时间
            long costTime = endTime - startTime;
            // 获取类名和方法名
            String className = signature.getDeclaringType().getSimpleName();
            String mMethodName = signature.getName();
            // This line runs only after proceed returns, so a method that throws produces no
            // timing line.
            Log.d("aruba",String.format("功能：%s 类：%s中方法：%s执行耗时:%d ms", behaviorTrace.feature(), className, mMethodName, costTime));
        } catch (Throwable e) {
            e.printStackTrace();
            throw e;
        }
        return result;
    }
}
