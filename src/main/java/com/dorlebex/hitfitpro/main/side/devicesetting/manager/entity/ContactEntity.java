/*
 * Wraps a list of name-and-phone contacts in a serializable holder whose getter never returns
 * null.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactEntity implements Serializable {

    List<Contact> list;

    public List<Contact> getList() {
        // A null list, from a fresh object or after setList(null), is replaced here by a new empty
        // list that is stored and returned.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Plain name and phone pair with no defaults or checks, so both fields start null.
     */
    public static class Contact {
        public String name;
        public String phone;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    public void setList(List<Contact> list) {
        this.list = list;
    }

}
