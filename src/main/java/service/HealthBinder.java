package service;

import android.os.IInterface;

/** The health data service interface. */
public interface HealthBinder extends IInterface {
}
