/*
 * Converts between Kotlin KClass and Java Class objects. javaObjectType gives the boxed wrapper
 * for a primitive class. kotlin wraps a Java class as a KClass through Reflection.
 */
package app.jvmclass

import java.lang.Boolean as JBoolean
import java.lang.Character as JCharacter
import java.lang.Byte as JByte
import java.lang.Short as JShort
import java.lang.Integer as JInteger
import java.lang.Float as JFloat
import java.lang.Long as JLong
import java.lang.Double as JDouble
import java.lang.Void as JVoid
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass

/**
 * Int::class has the primitive jClass "int", which maps to java.lang.Integer; a non-primitive
 * class such as String is returned unchanged. The receiver must be a
 * ClassBasedDeclarationContainer or the cast throws.
 */
public val <T : Any> KClass<T>.javaObjectType: Class<T>
    @Suppress("UNCHECKED_CAST")
    get() = ((this as ClassBasedDeclarationContainer).jClass as Class<T>).let {
        if (!it.isPrimitive) return it else when (it.name) {
            "boolean" -> JBoolean::class.java
            "char" -> JCharacter::class.java
            "byte" -> JByte::class.java
            "short" -> JShort::class.java
            "int" -> JInteger::class.java
            "float" -> JFloat::class.java
            "long" -> JLong::class.java
            "double" -> JDouble::class.java
            "void" -> JVoid::class.java
            else -> it
        }
    } as Class<T>

@Suppress("UNCHECKED_CAST")
public val <T : Any> Class<T>.kotlin: KClass<T>
    get() = Reflection.getOrCreateKotlinClass(this) as KClass<T>
