package nf

/** One contact stored on the band. */
data class Contact(val name: String, val number: String)
