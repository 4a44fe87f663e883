package com.melneren.towners.model;

import java.io.Serializable;

/**
 * Service manager of a service history record, filled by Gson. Nothing reads its fields, so it
 * declares none; it is Serializable because the record travels as an Intent extra.
 */
public class ServiceManager implements Serializable {

}
