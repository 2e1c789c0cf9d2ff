/*
 * Runs as a provider task after a response, returning the channel to the provider's pool under a
 * key derived from the response future, or closing it.
 */
package com.ning.http.client.providers.netty;

import org.jboss.netty.channel.ChannelHandlerContext;

class DrainChannelTask extends NettyAsyncHttpProvider.ProviderTask {
        final NettyAsyncHttpProvider provider;
        final NettyResponseFuture<?> responseFuture;
        final ChannelHandlerContext context;

        /**
         * future goes to the ProviderTask base via provider.super, while responseFuture supplies
         * the keep-alive flag and pool key.
         */
        DrainChannelTask(NettyAsyncHttpProvider provider, NettyResponseFuture<?> future, NettyResponseFuture<?> responseFuture, ChannelHandlerContext context) {
            provider.super(future);
            this.provider = provider;
            this.responseFuture = responseFuture;
            this.context = context;
        }

        @Override
        public Object call() {
            // Return the channel to the pool, or close it when it can't be reused
            if (!responseFuture.getKeepAlive() || !context.getChannel().isReadable() || !provider.channelPool.offer(provider.getPoolKey(responseFuture), context.getChannel())) {
                // Reached on no keep-alive, an unreadable channel or a refused offer; the || order
                // tries offer only for readable keep-alive channels.
                provider.closeChannel(context);
            }
            return null;
        }

        @Override
        public String toString() {
            return String.format("Draining task for channel %s", context.getChannel());
        }
    }
