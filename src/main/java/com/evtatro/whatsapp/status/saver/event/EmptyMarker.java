/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.evtatro.whatsapp.status.saver.event;

public class EmptyMarker {

}
