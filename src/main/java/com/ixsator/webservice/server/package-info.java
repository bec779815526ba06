/**
 * Puts every bound element of this package in the service namespace, qualified.
 */
@XmlSchema(namespace = "http://server.webservice.ixsator.com/", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ixsator.webservice.server;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
