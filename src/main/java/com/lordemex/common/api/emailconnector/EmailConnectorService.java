package com.lordemex.common.api.emailconnector;

import com.lordemex.common.core.SecureSessionManager;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.Service;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.virt.Utils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Definition of an individual service instance with specified URI.
 */
public class EmailConnectorService extends Service
{
    // Information for identifying the service
    private String path;
    private String fqdn;
    private int port;
    private Identity identity;

    /**
     * Constructor
     *
     * @param identity identifies an entity for authentication
     */
    private EmailConnectorService(Identity identity) {
        // Parses the access point URL once. A malformed or null URL is rethrown unchecked, so
        // fromIdentity fails with a RuntimeException.
        URL url = null;

        try {
            String smailAccessPointUrl = identity.getSettings().smailAccessPointUrl;
            url = new URL(smailAccessPointUrl);
        }
        catch(MalformedURLException ex) {
            Utils.logE(ex);
            throw new RuntimeException(ex);
        }
        fqdn = url.getHost();
        // -1 when the URL has no explicit port.
        port = url.getPort();
        this.identity = identity;
        path = url.getPath();
    }

    /**
     * Get the URI associated with this service for a given entity/resource pair
     *
     * @param httpUri The URI for the resource accessible for this entity on this service
     * @return The URI suitable for use in invoking the resource on the indicated server.
     * This value is a combination of the service path and relative URI passed in.
     */
    @Override
    public String getEndpointUrl(String httpUri) {
        // Re-reads the settings on every call instead of using the cached host, port and path, so
        // it always follows the current access point URL.
        return DataUtils.pathAppend(identity.getSettings().smailAccessPointUrl, httpUri);
    }

    /**
     * Fully qualified domain name for services deployed via that scheme
     *
     * @return The FQDN for the service.
     */
    @Override
    public String getFqdn() {
        return fqdn;
    }

    /**
     * Port for the service.
     *
     * @return The port for the service or -1 if default port is used
     */
    @Override
    public int getPort() {
        return port;
    }

    /**
     * Path to the service
     *
     * @return The path part of the access point URL
     */
    @Override
    public String getPath() {
        return path;
    }

    public static EmailConnectorService fromIdentity(Identity identity, SecureSessionManager sessionManager) {
        EmailConnectorService service = fromIdentity(identity);
        // Attaches the session manager to the new instance before returning it.
        service.sessionManager = sessionManager;
        return service;
    }
    public static EmailConnectorService fromIdentity(Identity identity) {
        return new EmailConnectorService(identity);
    }

    @Override
    public Identity getIdentity()
    {
        return identity;
    }

    @Override
    public int hashCode()
    {
        // Uses host, identity and port, matching equals. path takes part in neither, so two
        // services that differ only by path are equal.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((fqdn == null) ? 0 : fqdn.hashCode());
        result = prime * result + ((identity == null) ? 0 : identity.hashCode());
        result = prime * result + port;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (obj == null)
        {
            return false;
        }

        // Requires the exact same class, so subclasses never equal an EmailConnectorService.
        if (getClass() != obj.getClass())
        {
            return false;
        }

        EmailConnectorService other = (EmailConnectorService)obj;
        if (fqdn == null)
        {
            if (other.fqdn != null)
            {
                return false;
            }
        }
        else if (!fqdn.equals(other.fqdn))
        {
            return false;
        }

        if (identity == null)
        {
            if (other.identity != null)
            {
                return false;
            }
        }
        else if (!identity.equals(other.identity))
        {
            return false;
        }

        return port == other.port;
    }
}
