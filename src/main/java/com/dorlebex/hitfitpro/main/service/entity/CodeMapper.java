/*
 * Translates one set of integer codes into another through a lookup table held in a HashMap.
 * convert rebuilds the table through buildCodeMap on every call and returns the value stored for
 * the given key, so lookups share no state. For example, convert(7) finds the entry put as (7, 1)
 * and returns 1, and convert(0x1008) returns 100.
 */
package com.dorlebex.hitfitpro.main.service.entity;

import java.util.HashMap;
import java.util.Map;

public class CodeMapper {

    // Builds the table on every call; throws if the code is not mapped
    public int convert(int type) {
        // The map's get returns null for a key that was never put. The cast to Integer keeps that
        // null, and unboxing it to int then throws a NullPointerException, so callers must pass
        // only keys put in buildCodeMap.
        return (Integer) buildCodeMap().get(type);
    }

    /**
     * Returns a raw Map, so callers get Object values and must cast them, as convert does. Each
     * call allocates and fills a new HashMap, so a caller that edits the returned map changes only
     * its own copy and never what convert later sees.
     */
    public final Map buildCodeMap(){
        // Keys are written as either hex or decimal literals, but both are plain int values, so
        // 0x1008 and 4104 name the same key.
        Map<Integer,Integer> map=new HashMap<>();
        map.put(0x1008,100);
        map.put(5,3);
        map.put(3,101);
        map.put(0x9F,102);
        map.put(0x1005,103);
        map.put(7,1);
        map.put(0x88,2);
        map.put(0x8F,104);
        map.put(0x93,105);
        map.put(0x81,6);
        map.put(0x9e,106);
        map.put(0x8E,107);
        map.put(0xA0,108);
        map.put(0x1007,109);
        map.put(0xda,110);
        map.put(0x8C,111);
        map.put(0x1000,4);
        map.put(0x1001,112);
        map.put(4,113);
        map.put(0xd9,114);
        map.put(0xdc,115);
        map.put(0x1004,11);
        map.put(0x87,7);
        map.put(0x8D,116);
        map.put(2,117);
        map.put(0x1100,118);
        map.put(0x83,18);
        map.put(0x80,8);
        map.put(0x90,12);
        map.put(0xA1,119);
        map.put(0x82,13);
        map.put(0xDD,120);
        map.put(0xD6,121);
        map.put(0xE2,122);
        map.put(0xE4,123);
        map.put(0x1200,124);
        map.put(0xDE,125);
        map.put(0x1002,126);
        map.put(0xCB,127);
        map.put(0xD2,128);
        map.put(0xCD,129);
        map.put(0xA5,130);
        map.put(0xDB,131);
        map.put(0xD8,132);
        map.put(0xA6,133);
        map.put(0xD1,134);
        map.put(0xCF,135);
        map.put(0xA4,136);
        map.put(0xC7,137);
        map.put(0xE5,138);
        map.put(0xCA,139);
        map.put(0xC8,140);
        map.put(0x1006,141);
        map.put(0xA2,142);
        map.put(0xDF,143);
        map.put(0xA7,144);
        map.put(6,145);
        map.put(0xD0,146);
        map.put(0xAC,147);
        map.put(0x1003,148);
        map.put(0xBE,149);
        map.put(0xC0,150);
        map.put(0x86,151);
        map.put(0xC2,152);
        map.put(0xC1,153);
        map.put(0x94,154);
        map.put(0xC6,155);
        map.put(0xBF,156);
        map.put(0xBB,157);
        map.put(0x84,158);
        map.put(0x85,16);
        map.put(0xBD,159);
        map.put(0xBC,160);
        map.put(0xC4,161);
        map.put(0xEE,162);
        map.put(0x92,163);
        map.put(0xB8,164);
        map.put(0xB4,165);
        map.put(0xB7,166);
        map.put(0xB5,167);
        map.put(0xF0,168);
        map.put(0xEF,169);
        map.put(0x95,170);
        map.put(0xB6,171);
        map.put(0xF8,172);
        map.put(0xA9,173);
        map.put(0xAD,174);
        map.put(0xAB,175);
        map.put(0xAA,176);
        map.put(0xA8,177);
        map.put(0xE0,178);
        map.put(0xE1,179);
        map.put(0xB1,180);
        map.put(0xC3,181);
        map.put(0xB2,182);
        map.put(0xB3,183);
        map.put(0x8A,184);
        map.put(0x89,185);
        map.put(0xAF,186);
        map.put(0xB0,187);
        map.put(0xF2,188);
        map.put(0xF2,189);
        map.put(0xAE,190);
        map.put(0xEC,191);
        map.put(0xBA,192);
        map.put(0xB9,193);
        map.put(0xEB,194);
        map.put(0xEA,195);
        map.put(0xE8,196);
        map.put(0xE7,197);
        map.put(0xD7,198);
        map.put(0xD4,199);
        map.put(0xE6,200);
        map.put(0x91,201);
        map.put(0xD5,202);
        map.put(0x9A,203);
        map.put(0xED,204);
        map.put(0xE9,205);
        map.put(0xCC,206);
        map.put(0xCE,207);
        map.put(0xC9,208);
        map.put(0xF6,209);
        map.put(0xF4,210);
        map.put(0x8B,211);
        map.put(0xF3,212);
        map.put(0xF5,213);
        map.put(0x9C,214);
        map.put(0x9D,215);
        map.put(0xD3,216);
        map.put(0xF7,217);
        return map;
    }
}
