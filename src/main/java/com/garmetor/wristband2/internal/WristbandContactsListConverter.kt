/*
 * Turns each Contact into a WristbandContacts through WristbandContacts.create, keeping order.
 */
package com.garmetor.wristband2.internal

import com.garmetor.wristband2.bean.WristbandContacts
import nf.Contact

internal object WristbandContactsListConverter : (List<Contact>) -> List<WristbandContacts> {
    override fun invoke(t: List<Contact>): List<WristbandContacts> {
        return t.mapTo(mutableListOf(), {
            val it:Contact = it
            // If create returns null for any contact, the !! throws and the whole conversion
            // fails.
            WristbandContacts.create(it.name,it.number)!!
        }).toList()
    }
}
