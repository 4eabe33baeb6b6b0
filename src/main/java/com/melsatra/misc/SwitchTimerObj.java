package com.melsatra.misc;

import java.io.Serializable;
import java.util.HashMap;

public class SwitchTimerObj implements Serializable {
    private static final long serialVersionUID = 1L;

    public int hourOfDay;
    public int minute;
    public boolean isOn;
    public boolean isRepeat;
    //1=周一 ... 7=周日
    public HashMap<Integer, Boolean> checkDays = new HashMap<Integer, Boolean>();
}
