/*
 * Function0 that AuthInterceptor passes to Kotlin's lazy. Each invoke asks the stored scope for
 * MMKV with the stored qualifier and parameters, and AuthInterceptor passes null for both.
 */
package app.network.auth;

import com.tencent.mmkv.MMKV;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Resolves the MMKV instance from the given Koin scope.
 */
public final class MmkvSupplier implements Function0<Object> {
    final Scope scope;
    final Qualifier qualifier;
    /**
     * Raw Function0 type, handed unchanged to Koin's get.
     */
    final Function0 parameters;

    public MmkvSupplier(Scope scope, Qualifier qualifier, Function0 parameters) {
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object invoke() {
        Scope scope = this.scope;
        Qualifier qualifier = this.qualifier;
        Function0 parameters = this.parameters;
        // Reflection turns the Java class into the KClass that Koin's get expects. The result is
        // typed Object, and AuthInterceptor casts it to MMKV.
        return scope.get(Reflection.getOrCreateKotlinClass(MMKV.class), qualifier, parameters);
    }
}
