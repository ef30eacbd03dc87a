package com.honeywell.hon.rt.schedule;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;

/**
 * Interface declared for working with schedules
 */
public interface HonScheduleControl {

	/**
	 * Sets the viewing flag.
	 */
	void setViewing(BBoolean viewing);

	/**
	 * Sets the saving flag.
	 */
	void setSaving(BBoolean saveIt);

	/**
	 * Returns the saving flag from the schedule.
	 */
	boolean isSaving();

	/**
	 * Reads the schedule from the device
	 */
	void readFromDevice();

	/**
	 * Writes the schedule contents to the device.
	 */
	void writeToDevice();
        /**
         * Returns the refresh interval for this schedule.
         */
        BRelTime getRefreshInterval();

	/**
	 * Sets the schedule facets.
	 */
	void setScheduleFacets(BFacets facets);

    /**
     * Refreshes the workbench view of the schedule.
     */
    public void refreshWbView();


    /**
     * Returns the BHonBacnetScheduleExport.
     */
    public BHonBacnetScheduleExport getScheduleExport();
}
