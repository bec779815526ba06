@XmlSchema(namespace = "http://server.webservice.ixsator.com/")
package com.ixsator.webservice.server;

import javax.xml.bind.annotation.XmlSchema;
