/*
 * Private inline helper creating a Retrofit service for the reified type.
 */
package retrofit2

private inline fun <reified T> Retrofit.create(): T = create(T::class.java)
