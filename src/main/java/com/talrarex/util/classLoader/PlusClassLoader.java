/*
 * Loads and initializes the named class via the thread's context class loader and invokes a public
 * method found by exact parameter types. A non-static method gets a fresh instance from the
 * no-argument constructor on each call.
 */
package com.talrarex.util.classLoader;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Wywolanie metody klasy podanej z nazwy, ladowanej przez class loader watku.
 */
public class PlusClassLoader {

	public Object executeClassMethod(String className, String methodName, Object[] args, Class<?>[] argTypes) throws Exception {
		Class<?> clazz = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
		Method method = clazz.getMethod(methodName, argTypes);
		Object target = Modifier.isStatic(method.getModifiers()) ? null : clazz.getDeclaredConstructor().newInstance();
		return method.invoke(target, args);
	}
}
