package com.dorlebex.hitfitpro.main.entity;

/**
 * 实体抽象
 */
public abstract class BaseModel {
}
