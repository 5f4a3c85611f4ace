package health;

import requests.RequestHeader;

/** The health service client as the transactions see it. */
public interface HealthClient {
    RequestHeader header();
}
