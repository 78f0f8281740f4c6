/*
 * Creates operations as dynamic proxies of their interfaces, with every call answered from one
 * params record. The builder collects params, then build checks that each @Required getter's field
 * is present. The invocation handler serves getParams, toString, hashCode and equals itself. It
 * runs default methods, reads @Get fields from the record, and answers any other method with the
 * operation's simple class name.
 */
package velverix.operation;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import velverix.record.ModifiableRecordImpl;
import velverix.record.Record;
import velverix.utility.proxy.annotations.Get;
import velverix.utility.proxy.annotations.Required;

/**
 * Builds operations as proxies of their interfaces over a record of params.
 */
public class OperationBuilder<T> {
    protected final Class<T> operationClass;
    protected final ModifiableRecordImpl params = new ModifiableRecordImpl();

    protected OperationBuilder(Class<T> operationClass) {
        this.operationClass = operationClass;
    }

    public static <T> OperationBuilder<T> create(Class<T> operationClass) {
        return new OperationBuilder<>(operationClass);
    }

    public OperationBuilder<T> addParam(String name, Object value) {
        params.setField(name, value);
        return this;
    }

    public T build() {
        return build(params, operationClass, true);
    }

    /**
     * The operation also implements the further interfaces given.
     */
    @SuppressWarnings("unchecked")
    public static <T> T build(Record params, Class<T> operationClass, boolean checkRequired, Class<?>... moreClasses) {
        // The proxy reads and writes this record, which getParams returns, rather than the
        // builder's params.
        ModifiableRecordImpl record = new ModifiableRecordImpl(params);
        if (checkRequired) {
            for (Method method : operationClass.getMethods()) {
                // The check uses the field named by the method's @Get annotation.
                if (method.isAnnotationPresent(Required.class) && !record.containsField(method.getAnnotation(Get.class).field())) {
                    throw new IllegalArgumentException("missing parameter " + method.getAnnotation(Get.class).field());
                }
            }
        }
        // For build(p, X.class, true, Y.class) the array is {X, Y}, so the proxy implements both
        // interfaces.
        Class<?>[] classes = new Class<?>[moreClasses.length + 1];
        classes[0] = operationClass;
        System.arraycopy(moreClasses, 0, classes, 1, moreClasses.length);
        InvocationHandler handler = (proxy, method, args) -> {
            switch (method.getName()) {
                case "getParams":
                    return record;
                case "toString":
                    // Prints as the inner type, a space, and the params as plain JSON.
                    return ((AbstractOperation) proxy).getInnerType() + " " + plainData(record);
                case "hashCode":
                    // Identity-based, so two operations with equal params are neither equal nor
                    // share a hash code.
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    if (method.isDefault()) {
                        // Default methods such as getObjectCount run their own body on the proxy,
                        // so they call back into the handler for getters.
                        return InvocationHandler.invokeDefault(proxy, method, args);
                    } else if (method.isAnnotationPresent(Get.class)) {
                        // The getter's first argument, when it has one, is passed on as getField's
                        // third argument; the return type selects the field's class.
                        return record.getField(method.getAnnotation(Get.class).field(), (Class<Object>) method.getReturnType(),
                                args == null ? null : args[0]);
                    }
                    // the inner type of an operation that does not name one
                    return operationClass.getSimpleName();
            }
        };
        // Proxy requires every class given to be an interface visible from the operation class's
        // loader.
        return (T) Proxy.newProxyInstance(operationClass.getClassLoader(), classes, handler);
    }

    /**
     * JSON of the value leaving out what is not plain data, such as answers, queues and JDBC objects.
     */
    private static Object plainData(Object value) {
        // Numbers, strings and booleans are kept as they are.
        if (value instanceof Number || value instanceof String || value instanceof Boolean) {
            return value;
        } else if (value instanceof Map) {
            JSONObject json = new JSONObject();
            ((Map<?, ?>) value).forEach((key, item) -> json.put(key.toString(), plainData(item)));
            return json;
        } else if (value instanceof List) {
            // Lists are handled as arrays of their elements. For example, [a, b] becomes
            // ["a","b"].
            return plainData(((List<?>) value).toArray());
        } else if (value != null && value.getClass().isArray()) {
            JSONArray json = new JSONArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                json.put(plainData(Array.get(value, i)));
            }
            return json;
        }
        return null;
    }
}
