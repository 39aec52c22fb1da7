package com.fl.tmsdata.client;

/**
 * Has no fields; the rows of sprog.data are held in TmsSprogDAO's map instead.
 */
public class TmsSprogPOJO {

}

//External file format as JSON
//[
//  {
//    "lng": "FLE",
//    "key": "key1",
//    "value": "FLE_value1"
//  },
//  {
//    "lng": "DEU",
//    "key": "key1",
//    "value": "DEU_value1"
//  },
//  {
//    "lng": "DKS",
//    "key": "key1",
//    "value": "DKS_value1"
//  }
//]
