/*
 * Provider task that pools or closes a channel, using a keep-alive flag and pool key supplied by
 * the caller.
 */
package com.ning.http.client.providers.netty;

import org.jboss.netty.channel.ChannelHandlerContext;

class ReleaseChannelTask extends NettyAsyncHttpProvider.ProviderTask {
        final NettyAsyncHttpProvider provider;
        final boolean keepAlive;
        final ChannelHandlerContext context;
        final String poolKey;

        ReleaseChannelTask(NettyAsyncHttpProvider provider, NettyResponseFuture<?> future, boolean keepAlive, ChannelHandlerContext context, String poolKey) {
            provider.super(future);
            this.provider = provider;
            this.keepAlive = keepAlive;
            this.context = context;
            this.poolKey = poolKey;
        }

        @Override
        public Object call() {
            // Return the channel to the pool, or close it when it can't be reused
            if (!keepAlive || !context.getChannel().isReadable() || !provider.channelPool.offer(poolKey, context.getChannel())) {
                // Reached on no keep-alive, an unreadable channel or a refused offer; the || order
                // tries offer only for readable keep-alive channels.
                provider.closeChannel(context);
            }
            return null;
        }
    }
