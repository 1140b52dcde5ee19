package com.fenvovel.kernel.internal.utils;

import com.fenvovel.kernel.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
     * 
     * a few utils on reflection.
     *
     */

public final class ReflectionHelper
{
	
	private ReflectionHelper() {}

    public static final String EXCEPTION = " Exception: ";
    
    private static String getCurrentMethodNameInternal(boolean full, int offset)
	{
	    StackTraceElement[] stack = Thread.currentThread().getStackTrace();
	    for (int i = 0; i < stack.length; i++) {
	    	// looks up its own frame by name
	        if (stack[i].getMethodName().equals("getCurrentMethodNameInternal")) {
	            // Frame i+1 is the public wrapper that called this method, and offset counts
	            // upward from there. Example: getCurrentMethodName() passes 1 and its wrapper adds
	            // 1, so the target is i+3, the method that called getCurrentMethodName().
	            int targetElement = i + 1 + offset;
	            if (targetElement < stack.length) {
	                return (full ? stack[targetElement].getClassName() + "." : "") + stack[targetElement].getMethodName();
	            } else {
	                // Returns null when offset reaches past the bottom of the stack.
	                return null;
	            }
	        }
	    }
	    // Reached when the stack trace holds no frame for this method, for instance when the VM
	    // returns an empty trace.
	    return "<Unable to get current method name>";
    }

    /**
     *   return short method name. like "getSomething"
     * 
     * @param offset: 0-current method, 1-caller etc
     */
    public static String getCurrentMethodName(int offset)
    {
        // Adds one for this wrapper's own frame, so offset 0 names the method that called
        // getCurrentMethodName(int).
        return getCurrentMethodNameInternal(false, offset + 1);
    }

    public static String getCurrentMethodName()
    {
        return getCurrentMethodName(1);
    }

    public static String getCallerMethodName()
    {
        return getCurrentMethodName(2);
    }

    /**
     *   return full name of method, like "com.fenvovel.mycode.mypackage.MyClass.getSomething"
     */
    public static String getCurrentMethodFullName()
    {
        return getCurrentMethodFullName(1);
    }

    public static String getCallerMethodFullName()
    {
        return getCurrentMethodFullName(2);
    }

    public static String getCurrentMethodFullName(int offset)
    {
        return getCurrentMethodNameInternal(true, offset + 1);
    }

    /**
     *   return short class name of the object or class. like "MyClass" instead of "com.fenvovel.mycode.mypackage.MyClass"
     * 
     * @param object or class
     */
    public static String getClassShortName(Object o)
    {
        String fullName;

        if ((o instanceof Class)) {
            // A Class argument yields the name of that class itself rather than java.lang.Class.
            fullName = ((Class) o).getName();
        } else {
            fullName = o.getClass().getName();
        }
                    
        // lastIndexOf returns -1 for a class in the default package, so the whole name is kept. A
        // nested class keeps its Outer$Inner form.
        return fullName.substring(fullName.lastIndexOf('.') + 1, fullName.length());
    }

    // returns public display name of the field
    // like "com.fenvovel.bse.Class.field"
    private static String getFieldDisplayName(Class c, String fieldName)
    {
        return c.getName() + "." + fieldName;
    }

    // returns signature of method
    public static String getMethodDisplayName(Method m)
    {
        return m.toString();
    }

    // returns signature of the method
    // like "java.lang.Object getSomething(java.lang.String)"
    private static String getMethodDisplayName(Class c, String methodName, Class retType, Class[] argTypes)
    {
        return (retType != null ? retType.getName() : "<anyReturnType>") + " " + c.getName() + "." + methodName + "(" + (argTypes != null ? Arrays.deepToString(argTypes) : "") + ")";
    }

    public static List getDeclaredFields(Object o, boolean recursive)
    {
        ArrayList fields = new ArrayList();

        // A null argument yields an empty list.
        if (o != null) {
        	Class cl = o instanceof Class ? (Class) o : o.getClass();

	        // Walks from the given class up through its superclasses, subclass entries first. A
	        // field or method shadowed in a subclass is therefore listed before the superclass
	        // one.
	        while (cl != null) {
	            Field[] theFields = cl.getDeclaredFields();
	            if (theFields != null) {
	            	for(int i = 0; i < theFields.length; i ++){
	            		fields.add(theFields[i]);
	            	}
	            }
	
	            if (recursive) {
	                cl = cl.getSuperclass();
	            }
	            else {
	            	// In non-recursive mode only the first class is read.
	            	return fields;
	            }
	        }
        }

        return fields;
    }

    public static List getDeclaredMethods(Object o, boolean recursive)
    {
        ArrayList methods = new ArrayList();

        if (o != null) {
        	Class cl = o instanceof Class ? (Class) o : o.getClass();

	        while (cl != null) {
	            Method[] theMethods = cl.getDeclaredMethods();
	            if (theMethods != null) {
	            	for(int i = 0; i < theMethods.length; i ++){
	            		methods.add(theMethods[i]);
	            	}
	            }
	
	            if (recursive) {
	                cl = cl.getSuperclass();
	            }
	            else {
	            	return methods;
	            }
	        }
        }

        return methods;
    }

    /**
     *  return a field by name. 
     *  Pass class to get static field, object to get an instance field.
     *  Recursive with go through super classes, if necessary.
     * @param parent object or class. If object, is instance field, else a static.
     * @param name of the field
     * @return found field, never null.
     * @throws IllegalArgumentException if fail to find. 
     */
    public static Field findField(Object o, String fieldName, boolean recursive)
    {
        List declaredFields = getDeclaredFields(o, recursive);

        for (Iterator it = declaredFields.iterator(); it.hasNext();) {
            Field f = (Field) it.next();
            // The first match in subclass-first order wins.
            if (f.getName().equals(fieldName)) {
                return f;
            }
        }

    	Class cls = o instanceof Class ? (Class) o : o.getClass();
        // cannot find
        throw new IllegalArgumentException("Cannot find field " + getFieldDisplayName(cls, fieldName));
    }

    /**
     * return a method by name
     * 
     *  Pass class to get static method, object to get an instance method.
     *  Recursive with go through super classes, if necessary.
     *  
     * @param parent object or class. If object, is instance method, else a static.
     * @param name of the method
     * @param retType of the method. Pass null to ignore.
     * @param argument types of the methods.
     * @return found method, never null.
     * @throws IllegalArgumentException if fail to find. 
     */
    static public Method findMethod(Object o, String methodName, Class retType, Class[] argTypes, boolean recursive)
    {
        List declaredMethods = getDeclaredMethods(o, recursive);
        Class[] wantedArgTypes = argTypes != null ? argTypes : new Class[0];

        for (Iterator it = declaredMethods.iterator(); it.hasNext();) {
            Method m = (Method) it.next();
            // The return type is compared exactly with equals, so a method returning a subtype
            // does not match.
            if (m.getName().equals(methodName) 
                    && (retType == null || m.getReturnType().equals(retType)) 
                    && Utils.safeEqualsArrays(m.getParameterTypes(), wantedArgTypes)) {
                return m;
            }
        }

    	Class cls = o instanceof Class ? (Class) o : o.getClass();
        
        // cannot find
        throw new IllegalArgumentException("Cannot find method " + getMethodDisplayName(cls, methodName, retType, argTypes));
    }

    /**
     * return static or instance field.
     * 
     * @param parent: Class if field is static, a parent object if field is instance
     * @param name of the field
     * @return field value
     * @throws IllegalArgumentException if cannot get the value 
     */
    static public Object getFieldValue(Object parent, String fieldName)
    {
        Field field = findField(parent, fieldName, true);
        
    	Class cls = parent instanceof Class ? (Class) parent : parent.getClass();        
        
        // Every reflection failure is rethrown as IllegalArgumentException naming the field, so
        // callers handle one exception type.
        try {
            // Lifts the Java access check so private and protected fields can be read.
            field.setAccessible(true);
        } catch (SecurityException e) {
            throw new IllegalArgumentException("Cannot access field " + getFieldDisplayName(cls, fieldName) + EXCEPTION + e.toString());
        }
        
        try {
            // For a static field the argument is ignored. For an instance field, a Class parent
            // fails here and is rethrown as IllegalArgumentException.
            return field.get(parent);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Cannot get field value" + getFieldDisplayName(cls, fieldName) + EXCEPTION + e.toString());
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot access field " + getFieldDisplayName(cls, fieldName) + EXCEPTION + e.toString());
        }
    }

    /**
     * return static or instance field of integral type.
     * convenience method around getFieldValue
     */
    public static int getFieldValueInt(Object parent, String field)
    {
        // Field.get boxes a primitive int into Integer. A field of any other type gives
        // ClassCastException, and a null value gives NullPointerException on unboxing.
        return ((Integer) getFieldValue(parent, field)).intValue();
    }

    /**
     * return static or instance field of integral type.
     * convenience method around getFieldValue
     */
    public static long getFieldValueLong(Object parent, String field)
    {
        return ((Long) getFieldValue(parent, field)).longValue();
    }

    /**
     * return static or instance field of String type.
     * convenience method around getFieldValue
     */

    public static String getFieldValueString(Object parent, String field)
    {
        return (String) getFieldValue(parent, field);
    }

    /**
     *  invoke method on a given instance to return the value.
     *  
     * @param parent instance
     * @param method to call
     * @param args used to call the method. Can pass null to pass no args.
     * @return return value of the method, could be null for void methods
     * @throws the exception that's from the target, if call fails in the target. 
     * @throws IllegalArgumentException if wrong argument types pass
     */
    static public Object callMethod(Object o, Method method, Object[] args) throws Throwable
    {
        try {
            method.setAccessible(true);
        } catch (SecurityException e) {
            throw new IllegalArgumentException("Cannot access method " + getMethodDisplayName(method) + EXCEPTION + e.toString());
        }

        try {
            return method.invoke(o, args);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Illegal argument for method " + getMethodDisplayName(method) + EXCEPTION + e.toString());
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot access method " + getMethodDisplayName(method) + EXCEPTION + e.toString());
        } catch (InvocationTargetException e1) {
            // Unwraps the exception thrown by the invoked method so callers see it directly. This
            // is why these methods declare Throwable.
            throw e1.getTargetException();
        }
    }

    /**
     * convenience method around callMethod, which finds the method by name. all arguments are treated as objects.
     * @param name of the method
     * @param may be null, if no parameters 
     * @return value of the method
     * @throws the application exception occurred during object invocation, if any  
     * @throws IllegalArgumentException if no matching method found or the real parameters are a problem.
     */
    static public Object callMethod(Object o, String methodName, Object[] args) throws Throwable
    {
    	Class[] argTypes;
    	
    	if(args == null)
    	{
    		argTypes = new Class[0];
    	}
    	else
    	{
    		argTypes = new Class[args.length];
    		for(int i = 0; i < args.length; i ++)
    		{
    			// Runtime classes become the parameter types, so every element must be non-null. A
    			// boxed Integer yields Integer.class, not int.class.
    			argTypes[i] = args[i].getClass();
    		}
    	}
    	
        return callMethod(o, methodName, null, argTypes, args);
    }

    /**
     * convenience method around callMethod, which finds the method by name & types. 
     * @param name of the method
     * @param return type, must match exactly, pass null to ignore
     * @param argTypes
     * @param argumentsValues, may be null, if not parameters 
     * @return value of the method
     * @throws the application exception occurred during object invocation, if any  
     * @throws IllegalArgumentException if no matching method found 
     */
    static public Object callMethod(Object o, String methodName, Class retType, Class[] argTypes, Object[] args) throws Throwable
    {
        Method method = findMethod(o, methodName, retType, argTypes, true);
        return callMethod(o, method, args);
    }

    /**
     * convenience method around callMethod, which finds the method by name & returns the return type specified. 
     * @param name of the method
     * @param return type, must match exactly, pass null to ignore
     * @return value of the method
     * @throws the application exception occurred during object invocation, if any  
     * @throws IllegalArgumentException if no matching method found 
     */
    static public Object callMethod(Object o, String methodName, Class retType) throws Throwable
    {
        return callMethod(o, methodName, retType, null, null);
    }

    /**
     * convenience method around callMethod, which finds the method by name & types. void methods.
     * @param name of the method
     * @param argTypes
     * @param argumentsValues, may be null, if not parameters 
     * @throws the application exception occurred during object invocation, if any  
     * @throws IllegalArgumentException if no matching method found 
     */
    static public void callMethodReturningVoid(Object o, String method, Class[] argTypes, Object[] arg) throws Throwable
    {
        callMethod(o, method, void.class, argTypes, arg);
    }

    /**
     * convenience method around callMethod, which finds the method by name & types. void methods.
     * @param name of the method
     * @throws the application exception occurred during object invocation, if any  
     * @throws IllegalArgumentException if no matching method found 
     */
    static public void callMethodReturningVoid(Object o, String method) throws Throwable
    {
        callMethodReturningVoid(o, method, null, null);
    }

    /**
     * convenience method around callMethod, which finds the method by name & types. method should return a int.
     * @param name of the method
     * @param argTypes
     * @param argumentsValues, may be null, if not parameters 
     * @throws the application exception occurred during object invocation, if any  
     * @throws IllegalArgumentException if no matching method found 
     */
    static public int callMethodReturningInt(Object o, String method, Class[] argTypes, Object[] arg) throws Throwable
    {
        // The declared return type must be exactly int. invoke boxes the result to Integer.
        return ((Integer) callMethod(o, method, int.class, argTypes, arg)).intValue();
    }

    /**
     * convenience method around callMethod, which finds the method by name & types. method should return a int.
     * @param name of the method
     * @throws the application exception occurred during object invocation, if any  
     * @throws IllegalArgumentException if no matching method found 
     */
    static public int callMethodReturningInt(Object o, String method) throws Throwable
    {
        return callMethodReturningInt(o, method, null, null);
    }

    /**
     * convenience method around callMethod, which finds the method by name & types. method should return a long.
     * @param name of the method
     * @param argTypes
     * @param argumentsValues, may be null, if not parameters 
     * @throws the application exception occurred during object invocation, if any  
     * @throws IllegalArgumentException if no matching method found 
     */
    static public long callMethodReturningLong(Object o, String method, Class[] argTypes, Object[] arg) throws Throwable
    {
        return ((Long) callMethod(o, method, long.class, argTypes, arg)).longValue();
    }

    /**
     * convenience method around callMethod, which finds the method by name & types. method should return a long.
     * @param name of the method
     * @throws the application exception occurred during object invocation, if any  
     * @throws IllegalArgumentException if no matching method found 
     */
    static public long callMethodReturningLong(Object o, String method) throws Throwable
    {
        return callMethodReturningLong(o, method, null, null);
    }

    /**
     * convenience method around callMethod, which finds the method by name & types. method should return a string.
     * @param name of the method
     * @param argTypes
     * @param argumentsValues, may be null, if not parameters 
     * @throws the application exception occurred during object invocation, if any  
     * @throws IllegalArgumentException if no matching method found 
     */
    static public String callMethodReturningString(Object o, String method, Class[] argTypes, Object[] arg) throws Throwable
    {
        return (String) callMethod(o, method, String.class, argTypes, arg);
    }

    /**
     * convenience method around callMethod, which finds the method by name & types. method should return a string.
     * @param name of the method
     * @throws the application exception occurred during object invocation, if any  
     * @throws IllegalArgumentException if no matching method found 
     */
    static public String callMethodReturningString(Object o, String method) throws Throwable
    {
        return callMethodReturningString(o, method, null, null);
    }

    /**
     * check if a method is getter on a bean. A "get" method must return a non-void value,
     *  an "is" method must return boolean; neither takes arguments.
     * 
     * @param method to check
     * @return true if it is a getter, false otherwise
     */
    static public boolean isGetter(Method method)
    {
        String name = method.getName();

        // The length check rejects a method named just get. An is-getter must return primitive
        // boolean, not Boolean.
        if (name.startsWith("get") && (name.length() > "get".length())) {
            if (method.getReturnType() != void.class && method.getParameterTypes().length == 0) {
                return true;
            }
        }
        else if (name.startsWith("is") && (name.length() > "is".length()) && method.getReturnType() == boolean.class && method.getParameterTypes().length == 0) {
            return true;
        }

        return false;
    }

    /**
     * check if a method is setter on a bean. The setter must return void and take exactly one argument.
     * 
     * @param method to check
     * @return true if it is a setter, false otherwise
     */
    static public boolean isSetter(Method method)
    {
        String name = method.getName();

        if (name.startsWith("set") && (name.length() > "set".length()) && method.getReturnType() == void.class && method.getParameterTypes().length == 1) {
            return true;
        }

        return false;
    }

    /**
     * make a copy of a bean, assuming it has basic constructor.
     * this method is far from perfect.
     * 
     * @param object to clone
     * @return cloned bean
     * @throws the application exception occurred during object invocation, if any  
     */
    static public Object cloneBean(Object o) throws Throwable
    {
        HashMap getters = new HashMap();
        HashMap setters = new HashMap();
        // This includes Object's methods, so getClass counts as a getter. It is skipped later
        // unless a setClass setter is declared.
        List methods = getDeclaredMethods(o, true);

        for (Iterator it = methods.iterator(); it.hasNext();) {
            Method method = (Method) it.next();
            String methodName = method.getName();
            boolean getter = isGetter(method);
            boolean setter = isSetter(method);

            if (getter || setter) {
                if (getter) {
                    Method existingMethod = (Method) getters.get(methodName);
                    if (existingMethod != null) {
                        // Methods arrive subclass first. A later getter of the same name replaces
                        // the stored one only when the stored return type is the same or wider, so
                        // a narrower covariant override seen first is kept.
                        if (!existingMethod.getReturnType().isAssignableFrom(method.getReturnType())) {
                            continue;
                        }
                    }
                    getters.put(methodName, method);
                }
                else {
                    ArrayList namesakeSetters = (ArrayList) setters.get(methodName);
                    if (namesakeSetters == null) {
                        ArrayList list = new ArrayList();
                        list.add(method);
                        setters.put(methodName, list);
                    }
                    else {
                        Class parameterType = method.getParameterTypes()[0];
                        boolean found = false;
                        for (Iterator itNamesakes = namesakeSetters.iterator(); itNamesakes.hasNext();) {
                            Method m = (Method) itNamesakes.next();
                            // Keeps one setter per parameter type for each name. The first one
                            // seen, from the most derived class, wins.
                            if (parameterType.equals(m.getParameterTypes()[0])) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            namesakeSetters.add(method);
                        }
                    }
                }
            }
        }

        // Needs a no-argument constructor on the runtime class of o.
        Object cloned = o.getClass().newInstance();

        for (Iterator it = getters.values().iterator(); it.hasNext();) {
            Method getter = (Method) it.next();
            String getterName = getter.getName();
            String setterName = null;

            if (getterName.startsWith("get")) {
                setterName = "set" + getterName.substring("get".length());
            }
            else if (getterName.startsWith("is")) {
                // Example: isActive maps to setActive and getName maps to setName.
                setterName = "set" + getterName.substring("is".length());
            }

            ArrayList namesakeSetters = ((ArrayList) setters.get(setterName));

            if (namesakeSetters != null) {
                for (Iterator itSetters = namesakeSetters.iterator(); itSetters.hasNext();) {
                    Method setter = (Method) itSetters.next();

                    // Only a setter whose parameter type equals the getter's return type is
                    // called. A setter taking a supertype is skipped.
                    if (getter.getReturnType().equals(setter.getParameterTypes()[0])) {
                        // The getter's result is passed on as is and nothing here copies it, so
                        // mutable values end up shared between the original and the clone.
                        ReflectionHelper.callMethod(cloned, setter, new Object[] { ReflectionHelper.callMethod(o, getter, null) });
                    }
                }
            }
        }

        return cloned;
    }
}
