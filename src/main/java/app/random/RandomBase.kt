package app.random

/** Base of the app's random sources: Kotlin's [kotlin.random.Random] contract. */
typealias RandomBase = kotlin.random.Random
