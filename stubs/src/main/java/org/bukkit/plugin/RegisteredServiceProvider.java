package org.bukkit.plugin;

/** Stand-in for a service registration: hands on the provider that the server registered. */
public class RegisteredServiceProvider<T> {

	private final T provider;

	public RegisteredServiceProvider(T provider) {
		this.provider = provider;
	}

	public T getProvider() {
		return provider;
	}
}
