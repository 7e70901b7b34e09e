/*
 * Adds nothing to ResponseResult and only gives this reply its own type.
 */
package com.dorlebex.http.utils.daily.entity;

import entity.ResponseResult;
import java.io.Serializable;

public class UploadDayReturn extends ResponseResult implements Serializable {
}
